package com.obvoto.careasy.baselib.base.baseadapter.bean;

/** The bundled area tree (location.txt): {"Result": {...}}. */
public class AddressModel {
    public AddressDtailsEntity Result;
}
