package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class AssociatedOrderBean implements Serializable {
}
