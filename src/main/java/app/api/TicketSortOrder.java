/*
 * Maps each sort order to the string name held in apiName.
 */
package app.api;

/**
 * @brief 请求的票据集的排序顺序
 */
public enum TicketSortOrder {
    SORT_BY_RECENTLY_UPDATED("updated"),
    SORT_BY_DUE_DATE("due"),
    SORT_BY_UNRESPONDED_FIRST("unresponded");

    //排序方式的字符串名称。
    public String apiName;

    TicketSortOrder(String apiName) {
        this.apiName = apiName;
    }
}
