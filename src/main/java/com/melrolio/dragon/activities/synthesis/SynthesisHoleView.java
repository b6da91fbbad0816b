/*
 * One hole of the synthesis matrix. It inflates the hole layout, which has a mark image and two
 * background images. setHoleItem changes only the second background, showing the item's icon or
 * hiding it.
 */
package com.melrolio.dragon.activities.synthesis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.AttributeType;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.ui.IListItemActionListener;

public class SynthesisHoleView extends RelativeLayout {

    private IListItemActionListener itemListener = null;
    private int holeIndex = -1;
    private AttributeType elementType = AttributeType.ATTACK;

    private ImageView markImage = null;
    private ImageView bgImage1 = null;
    private ImageView bgImage2 = null;

    public SynthesisHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.synthesis_hole, this);

        findViews();

    }

    private void findViews() {
        markImage = (ImageView) findViewById(R.id.imgBgMark);
        bgImage1 = (ImageView) findViewById(R.id.imgBg1);
        bgImage2 = (ImageView) findViewById(R.id.imgBg2);
    }

    public void setHoleItem(ItemDefinition item) {
        if (item != null) {
            // The definition's getValue() is used as a drawable resource id for the icon.
            bgImage2.setImageResource(item.getValue());
            bgImage2.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hole's size, so the layout does not shift when
            // a hole empties.
            bgImage2.setVisibility(View.INVISIBLE);
        }
    }
}
