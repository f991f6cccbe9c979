package com.nortevio.data;

import java.util.List;

/**
 * The home pop-up window of the content service: articles whose first one carries the image.
 */
public class HomePopWindowMessage {
    private List<ArticlesBean> articles;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private AttributesBean attributes;

        public AttributesBean getAttributes() {
            return attributes;
        }

        public static class AttributesBean {
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
