// Stand-in for MPAndroidChart v3.1.0 (not served; JitPack only): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";


}
