package androidx.databinding;

/**
 * As the data-binding compiler generates it: DataBindingUtil's entry to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Lookups go through the merged mappers, and only this app's mapper is added.
        addMapper(new com.zentarel.contacts.pro.ViewBinderMapper());
    }
}
