/*
 * Small event value classes, each filled through its constructor and read through getters, with no
 * setters. GlobalQuotePriceCategoryChangeEvent has no fields, so its type alone carries the
 * signal.
 */
package com.dx168.efsmobile.quote;

import com.nortevio.quotation.Category;

public class Event {
    /**
     * 切换到交易tab的事件
     */
    public static class GoTradeEvent {
        /**
         * These initial values are always replaced by the only constructor.
         */
        private String categoryId = "";
        private int pageIndex = 0;

        public GoTradeEvent(String categoryId, int pageIndex) {
            this.categoryId = categoryId;
            this.pageIndex = pageIndex;
        }
        public String getCategoryId() {
            return categoryId;
        }

        public int getPageIndex() {
            return pageIndex;
        }
    }

    public static class CategorySelectedEvent {
        private Category category;

        public CategorySelectedEvent(Category category) {
            this.category = category;
        }

        public Category getCategory() {
            return category;
        }
    }

    public static class GlobalQuotePriceCategoryChangeEvent{

    }
}
