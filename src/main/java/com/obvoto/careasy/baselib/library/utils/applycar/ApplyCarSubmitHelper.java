package com.obvoto.careasy.baselib.library.utils.applycar;


public class ApplyCarSubmitHelper {
}
