package com.evrovex;

/**
 * Answer of the user category request, read with Gson.
 */
public class CategoryEntity {
    public Data data;

    public static class Data {
        public int userCategory;
    }
}
