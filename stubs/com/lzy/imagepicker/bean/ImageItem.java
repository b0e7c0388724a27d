// Stand-in for the ImagePicker library's ImageItem (com.lzy.imagepicker): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** File name of the image. */
    public String name;
    /** Absolute path of the image file. */
    public String path;
}
