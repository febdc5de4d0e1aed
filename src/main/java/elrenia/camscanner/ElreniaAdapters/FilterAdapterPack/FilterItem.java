package elrenia.camscanner.ElreniaAdapters.FilterAdapterPack;

/**
 * One entry of the filter list. The name picks the filter and names its thumbnail file.
 */
public class FilterItem {
    private String filterName;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
