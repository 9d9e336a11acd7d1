package com.obvoto.careasy.organaffairs.control;

/** What a SoreButton is driven by; its screens set none in this build. */
public interface ViewControl {
}
