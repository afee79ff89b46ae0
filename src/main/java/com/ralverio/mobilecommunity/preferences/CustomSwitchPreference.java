/*
 * A switch preference that binds its own switch widget instead of relying on the parent's binding,
 * and aligns the summary to the layout direction. On each bind it finds the widget by id, detaches
 * any old listener, and copies the preference's checked state and on/off texts onto it. It then
 * attaches one shared listener that asks callChangeListener before saving a user toggle. Only the
 * two-argument constructor swaps in the custom row and widget layouts.
 */
package com.ralverio.mobilecommunity.preferences;

import android.content.Context;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.util.DisplayUtils;

public class CustomSwitchPreference extends SwitchPreference {

    /**
     * A single instance is reused across every bind of every recycled view.
     */
    private final CustomSwitchPreference.CheckedChangeListener checkedChangeListener = new CustomSwitchPreference.CheckedChangeListener();

    /**
     * The other constructors keep the parent's layouts; the two-argument form is the one used when
     * inflating from XML.
     */
    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_preference_custom_switch);
        setWidgetLayoutResource(R.layout.layout_preference_workaround_widget);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Views with the switch id that are neither SwitchCompat nor Switch are left unbound. The
     * summary is aligned right in right-to-left layouts and left otherwise.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View switchView = holder.findViewById(R.id.switchWidget);

        if (switchView instanceof SwitchCompat) {
            bindSwitch((SwitchCompat) switchView);
        } else if (switchView instanceof Switch) {
            bindSwitch((Switch) switchView);
        }

        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (DisplayUtils.isRtlLayout(summaryView)) {
            summaryView.setGravity(Gravity.RIGHT);
        } else {
            summaryView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * The listener is detached first so that setting the checked state on a recycled view does not
     * fire a stale listener and record a change. The stored mChecked is copied, and only then is
     * this preference's listener attached. SwitchCompat does not extend Switch, so exactly one
     * branch matches.
     */
    private void bindSwitch(View view) {
        if (view instanceof SwitchCompat) {
            ((SwitchCompat) view).setOnCheckedChangeListener(null);
        } else if (view instanceof Switch) {
            ((Switch) view).setOnCheckedChangeListener(null);
        }
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(mChecked);
        }
        if (view instanceof SwitchCompat) {
            SwitchCompat switchCompat = (SwitchCompat) view;
            switchCompat.setTextOn(getSwitchTextOn());
            switchCompat.setTextOff(getSwitchTextOff());
            switchCompat.setOnCheckedChangeListener(checkedChangeListener);
        } else if (view instanceof Switch) {
            Switch switchV = (Switch) view;
            switchV.setTextOn(getSwitchTextOn());
            switchV.setTextOff(getSwitchTextOff());
            switchV.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * Runs on a user toggle. If the change listener rejects it, the button is flipped back (e.g.
     * turning it on then shows it off again). Otherwise setChecked stores the new state.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!callChangeListener(isChecked)) {
                // Listener側で変更を許可しない場合
                buttonView.setChecked(!isChecked);
            } else {
                setChecked(isChecked);
            }
        }
    }

}
