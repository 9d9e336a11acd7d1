package com.obvoto.careasy.baselib.gongwu.rentplatform.common;

/**
 * 租车平台的标识接口。<br />
 *
 */
public interface RentPlatformMarker {
}
