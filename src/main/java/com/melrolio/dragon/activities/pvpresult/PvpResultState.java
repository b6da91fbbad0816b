package com.melrolio.dragon.activities.pvpresult;

/**
 * States of the result polling in PvpResultMainActivity, advanced by onTick and by the network
 * callbacks.
 */
enum PvpResultState
{
	NONE,
	TO_GET_RESULT, //等待同步游戏结果的数据
	WAITING_FOR_RESULT, //等待结果的回调
	COUNTDONW,    //等待游戏不在进行中的状态变化
	FINISH//退出
}
