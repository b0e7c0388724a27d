// Stand-in for the ImagePicker library (com.lzy.imagepicker): the singleton and the result contract of its picker screen.
package com.lzy.imagepicker;

public class ImagePicker {
    /** Result code of {@link com.lzy.imagepicker.ui.ImageGridActivity} when images were picked. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Result extra: the picked images as an ArrayList of ImageItem. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }
}
