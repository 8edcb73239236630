package androidx.databinding;

/**
 * The mapper DataBindingUtil creates (normally written by the data-binding compiler): it holds
 * the app's mapper, which brings in the base-adapters module's mapper through
 * collectDependencies().
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    public DataBinderMapperImpl() {
        addMapper(new com.ixraria.city.DataBinderMapperImpl());
    }
}
