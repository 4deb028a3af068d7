package com.brirevo.floatbuttonbackpress.rmswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.ArrayList;

/**
 * The settings screen's switch. Observers hear each change of the checked state made after they
 * were added, whether by a tap or by setChecked.
 */
public class RMSwitch extends Switch {

    private final ArrayList<RMSwitchObserver> observers = new ArrayList<>();

    public RMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (RMSwitchObserver observer : observers) {
                    observer.onCheckStateChange(RMSwitch.this, isChecked);
                }
            }
        });
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        observers.add(observer);
    }

    public interface RMSwitchObserver {
        void onCheckStateChange(RMSwitch switchView, boolean isChecked);
    }
}
