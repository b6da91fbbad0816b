/*
 * Kinds of model entity; each subclass passes its constant to the Entity constructor, as
 * DragonEntity and DragonInfo do.
 */
package com.melrolio.dragon.model;

public enum EntityType {
	AchievementEntity,
	AchievementGroupEntity,
	DragonEntity,
	DragonInfo,
	FriendEntity,
	GameRegionEntity,
	ItemEntity,
	LetterEntity,
	MagiMatrixSlotEntity,
	MapBaseEntity,
	MapBaseInfo,
	MyRankEntity,
	NativeMapEntity,
	RankEntity,
	RequiredItemInfo,
	SceneDetailInfo,
	SceneEntity,
	SkillEntity, 
	SkillInfo,
	TaskEntity,
	TaskInfo,
	TrainOptionEntity,
	UserEntity,
	WarehouseEntity,
	NetBattleEntity
}
