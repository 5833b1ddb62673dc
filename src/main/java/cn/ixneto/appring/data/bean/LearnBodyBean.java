/*
 * Models a paged response. An outer status integer wraps a body that carries page counters and a
 * list of content items, and each item has its own list of tags. Each content item implements
 * PyEntity, so code that works with PyEntity can read a pinyin string. That string is computed
 * from the item's name on first request and cached in the pinYin field, which setPinYin can also
 * preset. All four classes are Serializable, and apart from that lazy pinyin step every accessor
 * only reads or writes its field.
 */
package cn.ixneto.appring.data.bean;

import android.support.annotation.NonNull;

import cn.ixneto.appring.utils.pinyin.PinyinUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Outer wrapper: the status integer and the body are set independently, and nothing here ties a
 * status value to whether body is present.
 */
public class LearnBodyBean implements Serializable {

    private BodyBean body;
    private int status;

    public BodyBean getBody() {
        return body;
    }

    public int getStatus() {
        return status;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Page metadata plus the items of one page, stored exactly as set; no method here checks that
     * content.size() agrees with size or totalElements.
     */
    public static class BodyBean implements Serializable {

        private int totalPages;
        private int totalElements;
        private int number;
        private int size;
        /**
         * Stays null until setContent runs, so callers that iterate it must handle null as well as
         * an empty list.
         */
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public int getNumber() {
            return number;
        }

        public int getSize() {
            return size;
        }

        public int getTotalElements() {
            return totalElements;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotalElements(int totalElements) {
            this.totalElements = totalElements;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        /**
         * One listable item whose name can be turned into pinyin through the PyEntity contract;
         * the other fields are kept as given.
         */
        public static class ContentBean implements Serializable, PyEntity {

            private int id;
            private String name;
            private String picCover;
            private String description;
            /**
             * Typed as Object, as are ageFrom and ageTo, so whatever value is assigned is kept as
             * is and printed through its own toString.
             */
            private Object updateTime;
            private long createTime;
            private Object ageFrom;
            private Object ageTo;
            private int categoryId;
            private int language;
            private int audioTotal;
            private List<TagsBean> tags;
            /**
             * Cache for getPinyin; null means the value has not been computed or preset yet.
             */
            private String pinYin;

            public Object getAgeFrom() {
                return ageFrom;
            }

            public Object getAgeTo() {
                return ageTo;
            }

            public int getAudioTotal() {
                return audioTotal;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getDescription() {
                return description;
            }

            public int getId() {
                return id;
            }

            public int getLanguage() {
                return language;
            }

            public String getName() {
                return name;
            }

            public String getPicCover() {
                return picCover;
            }

            /**
             * Returns the raw cached field without computing anything, so it is null until
             * getPinyin or setPinYin has filled it.
             */
            public String getPinYin() {
                return pinYin;
            }
            /**
             * Computes the pinyin lazily: the first call converts name through
             * PinyinUtils.toPinyin and stores the result in pinYin, and later calls return that
             * cached string. If the conversion returns null, the cache stays empty and the next
             * call tries again.
             */
            @NonNull
            @Override
            public String getPinyin() {
                // Once cached, the value is not refreshed when setName changes the name; calling
                // setPinYin(null) makes the next getPinyin call recompute it from the current
                // name.
                if (pinYin == null) {
                    pinYin = PinyinUtils.toPinyin(name);
                }
                return pinYin;
            }

            public List<TagsBean> getTags() {
                return tags;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public void setAgeFrom(Object ageFrom) {
                this.ageFrom = ageFrom;
            }

            public void setAgeTo(Object ageTo) {
                this.ageTo = ageTo;
            }

            public void setAudioTotal(int audioTotal) {
                this.audioTotal = audioTotal;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLanguage(int language) {
                this.language = language;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPicCover(String picCover) {
                this.picCover = picCover;
            }

            /**
             * Presets or clears the cache that getPinyin reads, so a value set here is returned
             * without any conversion.
             */
            public void setPinYin(String pinYin) {
                this.pinYin = pinYin;
            }

            public void setTags(List<TagsBean> tags) {
                this.tags = tags;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * Prints the pinYin field directly, so it shows null if getPinyin has never been
             * called and setPinYin was never used.
             */
            @Override
            public String toString() {
                return "ContentBean{" +
                        "id=" + id +
                        ", name='" + name + '\'' +
                        ", picCover='" + picCover + '\'' +
                        ", description='" + description + '\'' +
                        ", updateTime=" + updateTime +
                        ", createTime=" + createTime +
                        ", ageFrom=" + ageFrom +
                        ", ageTo=" + ageTo +
                        ", categoryId=" + categoryId +
                        ", language=" + language +
                        ", audioTotal=" + audioTotal +
                        ", tags=" + tags +
                        ", pinYin='" + pinYin + '\'' +
                        '}';
            }

            /**
             * A tag attached to a content item: a numeric id and a display name, both kept exactly
             * as set.
             */
            public static class TagsBean implements Serializable {

                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                @Override
                public String toString() {
                    return "TagsBean{" +
                            "id=" + id +
                            ", name='" + name + '\'' +
                            '}';
                }
            }
        }

    }
}
