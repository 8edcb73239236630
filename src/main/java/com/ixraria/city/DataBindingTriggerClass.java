package com.ixraria.city;

import androidx.databinding.BindingBuildInfo;

/**
 * Is used to trigger compilation of Binding classes for library modules.
 * This class has no usage but allow usage of DataBinding in library modules.
 * Each library module that is using data binding should have a dummy class
 * that is annotated with @BindingBuildInfo, for the correct binding classes
 * to be generated.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
    public DataBindingTriggerClass() {
    }
}
