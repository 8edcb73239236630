/*
 * Callback that hands one selected string value back to its implementer.
 */
package com.ixraria.city.genericRecyclerview.Interface;

public interface FragSpinnerCallback {
    public abstract void fragSpinnerCallback(String value);
}
