package com.obvoto.careasy.baselib.library.imageselector.bean;

import java.util.ArrayList;

/**
 * A folder of pictures on the phone (the first one holds all pictures).
 */
public class Folder {

    private String name;
    private ArrayList<SingleImage> images = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SingleImage> getImages() {
        return images;
    }

    public void addImage(SingleImage image) {
        images.add(image);
    }
}
