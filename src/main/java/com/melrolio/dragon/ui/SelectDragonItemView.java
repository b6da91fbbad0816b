/*
 * One selectable row in the dragon picker. It inflates its layout into itself, then shows a
 * dragon's level, name, HP, MP, image and experience bar once updateView binds a DragonEntity.
 * Tapping the row's button plays the default sound and hands the bound dragon, with type 0, to the
 * listener set by setActionListener. Before updateView has been called, the entity passed is null.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.extendui.CustomStatusBar;
import com.melrolio.util.StringFormatter;

/**
 * 选龙对话框中的龙。
 *
 */
public class SelectDragonItemView extends RelativeLayout implements
        View.OnClickListener {

    private ImageButton btnDragonItem;
    private TextView labelLevel;
    private TextView labelName;
    private TextView labelHp;
    private TextView labelMp;
    private ImageView imgDragon;
    private CustomStatusBar barExp;

    private IListItemActionListener listener;

    private DragonEntity entity;

    public SelectDragonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById lookups in setupView need.
        mInflater.inflate(R.layout.dialog_select_dragon_item, this);

        btnDragonItem = null;
        labelLevel = null;
        labelName = null;
        labelHp = null;
        labelMp = null;
        imgDragon = null;
        barExp = null;

        listener = null;
        entity = null;

        setupView();
    }

    private void setupView() {
        btnDragonItem = (ImageButton) this.findViewById(R.id.btnDragonItem);
        btnDragonItem.setOnClickListener(this);

        labelLevel = (TextView) findViewById(R.id.labelLevel);
        labelName = (TextView) findViewById(R.id.labelName);
        labelHp = (TextView) findViewById(R.id.labelHp);
        labelMp = (TextView) findViewById(R.id.labelMp);
        // Labels start empty so a row shows no placeholder text before updateView.
        labelLevel.setText(""); //$NON-NLS$
        labelName.setText(""); //$NON-NLS$
        labelHp.setText(""); //$NON-NLS$
        labelMp.setText(""); //$NON-NLS$
        imgDragon = (ImageView) findViewById(R.id.imgDragon);
        barExp = (CustomStatusBar) findViewById(R.id.barExp);
    }

    @Override
    public void onClick(View v) {
        GameSoundManager.playDefaultSound();
        if (listener != null) {
            listener.onClickItem(entity, 0, v);
        }
    }

    public void setActionListener(IListItemActionListener listener) {
        this.listener = listener;
    }

    public void updateView(DragonEntity entity) {
        this.entity = entity;

        // A dragon at level 5 shows as "Lv.5".
        labelLevel.setText(StringFormatter.format("Lv.%1$d", //$NON-NLS$
                entity.getLevel()));
        labelName.setText(entity.getNameId());
        labelHp.setText(String.valueOf(entity.getHp()));
        labelMp.setText(String.valueOf(entity.getMp()));
        imgDragon.setImageResource(entity.getImageId());
        // The bar clamps the values into 0..max itself, so experience beyond the next-level amount
        // fills the bar: 120 of 100 is stored as 100/100.
        barExp.update(entity.getExpInLevel(), entity.getExpToNextLevel());
    }
}
