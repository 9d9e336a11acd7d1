package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

/**
 * The rent-company application form shown under the chosen company (arguments serviceOrganId,
 * serviceOrganName); it is the form of ReApplyCarToRentCompanyFragment.
 */
public class ApplyCarFragmentForRent extends ReApplyCarToRentCompanyFragment {
}
