package com.ixraria.city;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own AbsSpinner shadow calls the selection listener on every setSelection(int); a
 * device calls it only when a layout finds the selection changed. The buyer's main screen relies on
 * that (its menu spinner and the dashboard's one set each other), so buyer tests use this one.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends org.robolectric.shadows.ShadowAdapterView {

    @RealObject
    private AbsSpinner spinner;

    @Implementation
    protected void setSelection(int position) {
        reflector(Real.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
