/*
 * Shows one world map and the stage spots placed on it, and lets the player open a stage, fight a
 * boss or step to a neighbouring map. onCreate reads the world id from the shared effects object,
 * then setupViews sizes the map and builds spot bars if stage data is already flagged as present.
 * executeOnceWhileStart sends actions 1205, 1210 and 1209. onReceiveInUIThread then refreshes the
 * bars, the rank total, the boss cooldown panel and the arrow buttons through updateViews. A spot
 * click stores the stage and opens a confirm dialog, whose buttons come back to onClick. A 1617
 * reply launches the game activity for the stored stage.
 */
package com.melrolio.dragon.activities.gamescene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameImageManager;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.MapVerifier;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.netbattle.NetBattleMainActivity;
import com.melrolio.dragon.activities.task.TaskMainActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.CharacterStats;
import com.melrolio.dragon.model.FlaggedIndex;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.model.NamedList;
import com.melrolio.dragon.model.PveStage;
import com.melrolio.dragon.model.PveStage2;
import com.melrolio.dragon.ui.ConfirmSpeedUpDialog;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.MapBaseBar;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class GameSceneDetailActivity extends DragonBaseActivity implements View.OnClickListener, IListItemActionListener {
    /**
     * World id read from the effects object in onCreate; it picks the map size, config name, stage
     * list and neighbours.
     */
    private int sceneId = 0;
    private ImageButton backButton = null;
    private RelativeLayout mapContainer = null;
    private ImageView mapImage = null;
    private CustomFontTextView passedLabel = null;
    /**
     * Holds one MapBaseBar per stage, in the order of GameState.getSkillList, so updateViews can
     * pair them by index.
     */
    private ArrayList spotBars = new ArrayList();
    /**
     * Stage whose name is sent with action 1617 and put into the game intent; it is set only for
     * PASS or OPEN spots.
     */
    private PveStage currentSpot = null;
    /**
     * Last spot clicked, in any state; btnOk reads its stage and chapter to choose the speed-up
     * dialog.
     */
    private PveStage selectedSpot;

    private LinearLayout refreshLayout = null;
    private TextView refreshTimeLabel = null;
    private FadableImgButton refreshButton = null;

    /**
     * Static, so the scale chosen by the latest layoutMap call is shared by scaleDp and by every
     * instance.
     */
    private static float mapScale = 1.0f;
    /**
     * Guards updateViews from calling addSpotBars more than once.
     */
    private boolean spotBarsBuilt = false;

    /**
     * Converts a map coordinate in dp to pixels after applying the current map scale, so spots
     * line up with the enlarged map image.
     */
    public static int scaleDp(float dp) {
        return StringFormatter.dpToPx(GameSceneDetailActivity.mapScale * dp);
    }

    /**
     * Finds this world in the contacts list and steps one place right or left. It writes the
     * neighbour id into the effects world and restarts this activity, whose onCreate reads that id
     * back. updateViews shows an arrow only when that neighbour exists.
     */
    private void switchScene(boolean bCrease){
        ArrayList contacts = GameState.getInstance().getContacts();
        int scId;
        int index = contacts.indexOf(sceneId);
        if (bCrease){
            index ++;
            scId = (Integer)contacts.get(index);
        } else {
            index --;
            scId = (Integer)contacts.get(index);
        }
        Bundle paramBundle = new Bundle();
        GameState.getInstance().getEffects().setWorld(scId);
        startActivity(GameSceneDetailActivity.class, paramBundle);
        finish();
    }

    /**
     * Sizes the map container and image for this world and loads the image named in the world's
     * config entry.
     */
    private void layoutMap() {
        String str = StringFormatter.format("map%1$d.config", new Object[]{Integer.valueOf(sceneId)});
        Logger.log("GameSceneDetailActivity.java", "trace29,config: " + str);
        NamedList information = GameState.getScene(str);
        float mapWidth = 0;
        float mapHeight = 0;

        // Base map size in dp for each known world id.
        switch (sceneId) {
            case 1:
                mapWidth = 480.0F;
                mapHeight = 320.0F;
                break;
            case 2:
                mapWidth = 480.0F;
                mapHeight = 320.0F;
                break;
            case 3:
                mapWidth = 780.0F;
                mapHeight = 527.0F;
                break;
            case 4:
                mapWidth = 700.0F;
                mapHeight = 440.0F;
                break;
            case 5:
                mapWidth = 480.0F;
                mapHeight = 525.0F;
                break;
            case 6:
                mapWidth = 480.0F;
                mapHeight = 640.0F;
                break;
            case 7:
                mapWidth = 885.0F;
                mapHeight = 320.0F;
                break;
            case 8:
                mapWidth = 885.0F;
                mapHeight = 320.0F;
                break;
            case 101:
                mapWidth = 480.0F;
                mapHeight = 320.0F;
                break;
        }

        mapWidth = StringFormatter.dpToPx(mapWidth);
        mapHeight = StringFormatter.dpToPx(mapHeight);

        float scWidth = DragonApp.screenWidth;
        float scHeight = DragonApp.screenHeight;
        Logger.log("GameSceneDetailActivity.java", StringFormatter.format("mapWidth:%1$f,mapHeight:%2$f,scWidth:%3$f,scHeight:%4$f", new Object[]{mapWidth, mapHeight, scWidth, scHeight}));

        // Enlarge the map when it is smaller than the screen in either direction
        if ((mapWidth < scWidth) || (mapHeight < scHeight)) {
            float hScale = scWidth / mapWidth;
            float vScale = scHeight / mapHeight;
            mapScale = Math.max(vScale, hScale);
            Logger.log("GameSceneDetailActivity.java", StringFormatter.format("scale:%1$f,vScale:%2$f,hScale:%3$f", new Object[]{Float.valueOf(mapScale), Float.valueOf(vScale), Float.valueOf(hScale)}));
        } else {
            mapScale = 1.0f;
        }
        mapWidth *= mapScale;
        mapHeight *= mapScale;
        // The container and the image get the same scaled size, so the bars added to the container
        // share the image's coordinates.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)mapWidth, (int)mapHeight);
        this.mapContainer.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams((int)mapWidth, (int)mapHeight);
        Logger.log("GameSceneDetailActivity.java", "The scene map src: " + information.getName());
        mapImage.setImageResource(GameImageManager.findDrawableId(information.getName()));
        mapImage.setLayoutParams(imageLayoutParams);
    }

    /**
     * Builds the stage bars only when their count differs from the stage count. Each bar is
     * appended in stage order, so indexes match the stage list.
     */
    private void addSpotBars() {
        ArrayList skills = GameState.getSkillList(this.sceneId);
        if (this.spotBars.size() != skills.size()) {
            for (Iterator iterator = skills.iterator(); iterator.hasNext(); ) {
                final PveStage skillInfo = (PveStage) iterator.next();
                MapBaseBar bar = new MapBaseBar(this);
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(-2, -2);
                // The scaled point (x+35, y+56) dp is where the bar's own 35,56 dp point must
                // land, so the unscaled 35 and 56 dp are subtracted. Example at density 1 with
                // scale 2 and x 100: scaleDp(135) is 270, minus 35 gives a left margin of 235.
                layoutParams.leftMargin = (scaleDp(35F + skillInfo.getMapX()) - StringFormatter.dpToPx(35F));
                layoutParams.topMargin = (scaleDp(56F + skillInfo.getMapY()) - StringFormatter.dpToPx(56F));
                // Keeps the bar from starting above the container's top edge.
                layoutParams.topMargin = Math.max(layoutParams.topMargin, 0);
                bar.setLayoutParams(layoutParams);
                bar.setActionListener(this);
                mapContainer.addView(bar);
                spotBars.add(bar);
                bar.updateView(skillInfo);
            }
        }
        // Set once stages exist, even when building was skipped, so updateViews does not build the
        // bars again.
        spotBarsBuilt = !skills.isEmpty();
    }

    /**
     * Handles a tap on a spot bar, with repeated taps filtered by isClickAllowed. A null stage
     * does nothing. Only PASS or OPEN stages become currentSpot and open the confirm dialog; any
     * other state shows an error message.
     */
    public void onSpotClick(PveStage object, int i, View v) {
        if (StringFormatter.isClickAllowed(v)) {
            selectedSpot = object;
            if (object != null) {
                switch (object.getState()) {
                    case PASS:
                    case OPEN:
                        Logger.log("GameSceneDetailActivity.java", "on click spot,title: " + object.getLabel());
                        currentSpot = object;

                        SceneConfirmDialog dialog = new SceneConfirmDialog(this);
                        dialog.show();
                        // The dialog gets this activity as its listener, so its buttons arrive in
                        // onClick.
                        dialog.showLevelInfo(object, this);

                        break;
                    default:
                        showMessage(this.getString(R.string.Pve_Level_State_Error));
                }
            }
        }
    }

    @Override
    protected void executeOnceWhileStart() {
        super.executeOnceWhileStart();

        // Stays up until a reply or failure calls hideProgressBar.
        ProgressBarHelper.show(this);

        // Flag 1205 is cleared before action 1205 is sent, so updateViews, setupViews and
        // initGuide see it as unset until it is set again.
        GameState.getInstance().clearBuffFlag(1205);
        ActionDispatcher.sendActionWithArgs(this, 1205, String.valueOf(sceneId));

        ActionDispatcher.sendActionWithArgs(this, 1210, String.valueOf(sceneId));

        ActionDispatcher.sendAction(this, 1209);

        // Set by a caller that returns here after a failed game, so the failure message appears
        // over the map.
        if(getIntent().getBooleanExtra("IS_FAILED", false))
            showMessage(getString(R.string.Msg_PlayFailed));
    }

    /**
     * Advances the spot guide's step, then shows both detail guide steps. It runs at the end of
     * every updateViews call.
     */
    @Override
    public void initGuide() {
        GuideManager.updateStep(GuideId.SCENE_SPOT, 1);
        showGuide(GuideId.SCENE_DETAIL, 1);
        showGuide(GuideId.SCENE_DETAIL, 2);
        // a 1205 reply that came before the first focus could not show it
        if (GameState.getInstance().hasBuffFlag(1205))
            showGuide(GuideId.SCENE_SPOT, 1);
    }

    /**
     * Sends each button of this screen and of its dialogs to its action, after the click filter
     * and the default sound.
     */
    @Override
    public void onClick(View v) {
        if (StringFormatter.isClickAllowed(v)) {
            GameSoundManager.playDefaultSound();
            switch (v.getId()) {
                case R.id.btnRefresh:
                    ConfirmSpeedUpDialog confirmDialog = new ConfirmSpeedUpDialog(this);
                    confirmDialog.show();
                    confirmDialog.updateView(GameState.getInstance().getRank(), new SceneDetailClickListener(this));
                    break;
                case R.id.btnSpeedUp:
                    ProgressBarHelper.show(this);
                    // The trailing 1 is the only difference from the plain start request under
                    // btnOk, which sends 0.
                    ActionDispatcher.sendActionWithArgs(this, 1617, currentSpot.getName(), 1);
                    break;
                case R.id.btnBack:
                    markGuideAsComplete(GuideId.SCENE_DETAIL, 2);
                    Intent backIntent = new Intent(DragonApp.requireInstance().getApplicationContext(), GameSceneMainActivity.class);
                    // Passes this world back so the main map screen can return to it.
                    backIntent.putExtra("LAST_MAP", sceneId);
                    startActivity(backIntent);

                    finish();
                    break;
                case R.id.btnOk:
                    // A boss stage is blocked while the shared timer is above zero. Otherwise a
                    // boss opens a net battle with room type 2. Stage 1 of chapter 0 opens the
                    // speed-up dialog, and every other stage sends action 1617 with 0.
                    PveStage2 stage2 = GameState.getInstance().getEffects();
                    // The stage id must be set first because isBossScene reads the stage object.
                    stage2.setStageId(currentSpot.getName());
                    // Clears any earlier battle result before a new battle starts.
                    GameState.getInstance().setBattleResult((CharacterStats) null);
                    if (stage2.isBossScene()) {
                        if (GameState.getInstance().getTimerValue() > 0) {
                            showMessage(this.getString(R.string.Boss_Not_CoolDown));
                        } else {
                            Intent bossIntent = new Intent(DragonApp.requireInstance().getApplicationContext(),
                                    NetBattleMainActivity.class);
                            bossIntent.putExtra("ROOM_TYPE", 2);
                            startActivity(bossIntent);

                        }
                        break;
                    } else if (selectedSpot.getStage() == 1 && selectedSpot.getChapter() == 0) {
                        SpeedUpDialog speedUpDialog = new SpeedUpDialog(this, this);
                        speedUpDialog.show();
                    } else {
                        ProgressBarHelper.show(this);
                        ActionDispatcher.sendActionWithArgs(this, 1617, currentSpot.getName(), 0);
                    }
                    break;
                case R.id.task_notify:
                    // Hides the notice before opening the task screen; onTick shows it again on
                    // the next tick.
                    GameSceneMainActivity.hideTaskNotify(this);
                    startActivity(TaskMainActivity.class);
                    break;
                case R.id.btnMoveLeft:
                    switchScene(false);
                    break;
                case R.id.btnMoveRight:
                    switchScene(true);
                    break;
            }
        }
    }

    /**
     * List callback from the spot bars; it forwards to onSpotClick.
     */
    @Override
    public void onClickItem(Object object, int position, View v) {
        onSpotClick((PveStage) object, position, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamescene_detail);

        // Must be read before setupViews, which uses sceneId for the map size, the passed label
        // and the stage list.
        sceneId = GameState.getInstance().getEffects().getWorld();
        Logger.log("GameSceneDetailActivity.java", "trace29,current sceneId: " + sceneId);

        setupViews();
    }

    @Override
    public void onFailedInUIThread(int nAction, String errCode, JSONObject jsonMessage, ActionResponse nativeNetResponse) {
        super.onFailedInUIThread(nAction, errCode, jsonMessage, nativeNetResponse);
        // Hides the spinner on failure too, so the screen is not left blocked.
        hideProgressBar();
    }

    @Override
    public void onReceiveInUIThread(int nAction, String errCode, JSONObject jsonMessage, ActionResponse nativeNetResponse) {
        // Every reply hides the spinner first. Actions 1205, 1208 and 1209 refresh the views, and
        // 1617 starts the game.
        super.onReceiveInUIThread(nAction, errCode, jsonMessage, nativeNetResponse);
        hideProgressBar();
        if (nAction == 1205) {
            updateViews();
            showGuide(GuideId.SCENE_SPOT, 1);
        } else if (nAction == 1617) {
            final Intent intent = new Intent(DragonApp.requireInstance().getApplicationContext(), Dragon.class);
            intent.putExtra("GAME_MODE", 0);
            intent.putExtra("GAME_MAP", currentSpot.getName());
            // The activity finishes only when the map check lets the game start; otherwise it
            // stays on this screen.
            if (MapVerifier.checkMapIntent(this, intent)) {
                startActivity(intent);
                finish();
            }
        } else if (nAction == 1208) {
            updateViews();
            showMessage(this.getString(R.string.Boss_coodown));
        } else if (nAction == 1209) {
            updateViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hidden when the screen starts; onTick turns it back on.
        GameSceneMainActivity.hideTaskNotify(this);
    }

    /**
     * Each tick either rewrites the boss cooldown text or hides the panel when the timer has run
     * out. The panel is shown only by updateViews, next to a visible boss spot.
     */
    @Override
    public boolean onTick(long currentTime) {
        if ((GameState.getInstance().getTimerValue() > 0L)) {
            refreshTimeLabel.setText(StringFormatter.format("Boss CD %1$s", new Object[]{StringFormatter.formatDuration(GameState.getInstance().getTimerValue())}));
        } else if (refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setVisibility(View.INVISIBLE);
        }
        GameSceneMainActivity.showTaskNotify(this);
        return super.onTick(currentTime);
    }

    /**
     * Binds the views and fills the passed label with a cached count. It lays out the map, and it
     * builds bars only when stage data is already flagged.
     */
    @Override
    protected void setupViews() {
        backButton = (ImageButton) this.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        mapContainer = (RelativeLayout) this.findViewById(R.id.layoutMapContainer);
        mapImage = (ImageView) this.findViewById(R.id.imgMap);
        passedLabel = (CustomFontTextView) this.findViewById(R.id.labelPassed);

        int n = 0;
        // Without flag 1209 the cached count is not read and the label shows 0.
        if (GameState.getInstance().hasBuffFlag(1209)) {
            FlaggedIndex flaggedIndex = (FlaggedIndex) GameState.getInstance().getLevelRewards().get(Integer.valueOf(sceneId));
            n = flaggedIndex.getCount();
        }
        // Three per stage, matching the rank sum later written by updateViews; for example 4
        // stages give a denominator of 12.
        passedLabel.setText(StringFormatter.format("%1$d/%2$d", new Object[]{n, Integer.valueOf(3 * GameState.getSkillList(sceneId).size())}));

        layoutMap();
        if (GameState.getInstance().hasBuffFlag(1205))
            addSpotBars();
        refreshLayout = (LinearLayout) this.findViewById(R.id.layoutRefresh);
        refreshTimeLabel = (TextView) this.findViewById(R.id.labelRefreshTime);
        refreshButton = (FadableImgButton) this.findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(this);
        // Both arrows and the panel start hidden; updateViews decides their visibility from the
        // data.
        refreshLayout.setVisibility(View.INVISIBLE);

        setViewVisibility(R.id.task_notify, View.INVISIBLE);
        setViewOnClickListener(R.id.task_notify, this);

        setViewVisibility(R.id.btnMoveLeft, View.INVISIBLE);
        setViewVisibility(R.id.btnMoveRight, View.INVISIBLE);
        setViewOnClickListener(R.id.btnMoveLeft, this);
        setViewOnClickListener(R.id.btnMoveRight, this);
    }

    /**
     * Refreshes everything that depends on the stage list, but only once flag 1205 is set. It runs
     * after replies 1205, 1208 and 1209.
     */
    @Override
    protected void updateViews() {
        if (GameState.getInstance().hasBuffFlag(1205)) {
            if (!spotBarsBuilt) {
                addSpotBars();
            }
            Logger.log("GameSceneDetailActivity.java", "trace32,sceneId: " + sceneId);
            ArrayList skillList = GameState.getSkillList(sceneId);
            int allRank = 0;
            int index = 0;
            // Sums the ranks while updating each bar. For example, ranks 3, 2, 0 and 1 over 4
            // stages give "6/12".
            for (Iterator iterator = skillList.iterator(); iterator.hasNext(); ) {
                PveStage information = (PveStage) iterator.next();
                allRank += information.getRank();
                MapBaseBar bar = (MapBaseBar) spotBars.get(index);
                bar.updateView(information);
                // Place the boss cooldown panel next to the boss spot
                if ((bar.getVisibility() == View.VISIBLE) &&
                        (PveStage2.isBossSceneId(information.getName())) && (GameState.getInstance().getTimerValue() > 0L)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                    int leftMargin = params.leftMargin;
                    int topMargin = params.topMargin;
                    // The panel normally sits 25 dp above the boss bar. If that goes above the
                    // top, it moves below the bar's 64 dp height plus a 2 dp gap. For example, top
                    // 10 dp gives -15, so it goes to 76 dp.
                    int n5 = StringFormatter.dpToPx(64.0F);
                    int barY = topMargin - StringFormatter.dpToPx(25.0F);
                    if (barY < 0)
                        barY = topMargin + n5 + StringFormatter.dpToPx(2.0F);
                    // Spots with a minimum level of 8 also shift the panel 50 dp left.
                    if (information.getMinLevel() == 8) {
                        leftMargin -= StringFormatter.dpToPx(50.0F);
                    }
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(-2, -2);
                    layoutParams.leftMargin = leftMargin;
                    layoutParams.topMargin = barY;
                    refreshLayout.setLayoutParams(layoutParams);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                index++;
            }

            ArrayList contacts = GameState.getInstance().getContacts();
            int currIndex = contacts.indexOf(sceneId);
            int leftVisible = View.INVISIBLE;
            int rightVisible = View.INVISIBLE;
            // With contacts [1,2,3] and world 3, the index is 2, so only the left arrow shows. A
            // world not in the list gives -1 and hides both arrows.
            if (currIndex > 0){
                leftVisible = View.VISIBLE;
            }
            if (currIndex >= 0 && currIndex < contacts.size() - 1){
                rightVisible = View.VISIBLE;
            }
            setViewVisibility(R.id.btnMoveLeft, leftVisible);
            setViewVisibility(R.id.btnMoveRight, rightVisible);

            passedLabel.setText(StringFormatter.format("%1$d/%2$d", new Object[]{Integer.valueOf(allRank), Integer.valueOf(3 * skillList.size())}));
            if (GameState.getInstance().hasBuffFlag(1209)) {
                FlaggedIndex flaggedIndex = (FlaggedIndex) GameState.getInstance().getLevelRewards().get(Integer.valueOf(sceneId));
                // Writes the fresh rank sum back into the cached count that setupViews shows on
                // the next start.
                flaggedIndex.setCount(allRank);
            }
        }
        initGuide();
    }
}
