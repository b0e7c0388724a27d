/*
 * Models one meal's recipe: the meal's id, name and date text, and a list of entries, each pairing
 * its own id and a dish count with the dish itself. A dish in turn carries its id, name and
 * picture file name, so a reader walks from meal to entries to dishes. All three types are plain
 * holders with unchecked getters and setters.
 */
package com.example.feng.mybabyonline.bean;

import java.util.List;

/**
 * The recipe of one meal.
 */
public class RecipesInfo {
    private int id;
    /**
     * Meal name.
     */
    private String name;
    /**
     * "yyyy-MM-dd".
     */
    private String recipesDate;
    /**
     * Entries of the meal; null until set, and a list may also be empty.
     */
    private List<MenuInfo> menus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecipesDate() {
        return recipesDate;
    }

    public void setRecipesDate(String recipesDate) {
        this.recipesDate = recipesDate;
    }

    public List<MenuInfo> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuInfo> menus) {
        this.menus = menus;
    }

    /**
     * A dish of the meal and its count.
     */
    public static class MenuInfo {
        /**
         * Id of this meal-dish entry, which is separate from the dish's own id held in MenuBean.
         */
        private int id;
        /**
         * Stored as given, with no range check, so zero or a negative count passes through.
         */
        private int menuCount;
        private MenuBean menu;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMenuCount() {
            return menuCount;
        }

        public void setMenuCount(int menuCount) {
            this.menuCount = menuCount;
        }

        public MenuBean getMenu() {
            return menu;
        }

        public void setMenu(MenuBean menu) {
            this.menu = menu;
        }
    }

    /**
     * A dish; imageAddress is a file name under menuImage/.
     */
    public static class MenuBean {
        private int id;
        private String name;
        private String imageAddress;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageAddress() {
            return imageAddress;
        }

        public void setImageAddress(String imageAddress) {
            this.imageAddress = imageAddress;
        }
    }
}
