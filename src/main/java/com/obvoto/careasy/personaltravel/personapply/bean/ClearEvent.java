package com.obvoto.careasy.personaltravel.personapply.bean;

import java.io.Serializable;

/**
 * Clear the apply form.
 */
public class ClearEvent implements Serializable {

}
