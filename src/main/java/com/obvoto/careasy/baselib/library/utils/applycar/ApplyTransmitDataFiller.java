/*
 * Copies the values gathered for a vehicle application into an ApplyTransmitDataEvent, one setter
 * per argument, with no checks or conversion.
 */
package com.obvoto.careasy.baselib.library.utils.applycar;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyTransmitDataEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;

import java.util.List;

public class ApplyTransmitDataFiller {
    /**
     * Several arguments are stored under different names: applyCar_wf goes to setWF, useFlag to
     * setPB, applyPubl_useCar_no to setProjectNo, useCarPerson to setUseNum, and the spinner
     * position to setSelectTime. The event is changed in place and nothing is returned, so the
     * caller keeps using the object it passed in.
     */
    public static void fillTransmitData(ApplyTransmitDataEvent intentService, int gettingSelectPosition, String
            applyCar_deptId, String applyCar_deptName, String applyCar_jobNo,
                                        String applyCar_duty, String applyCar_userId, String applyCar_userRealName,
                                        String applyCar_userPhone,
                                        List<UseCarPersonBean> useCarPersonListData, String useCarPerson,
                                        String applyCar_use_time_startTime, String applyCar_use_time_endTime,
                                        String applyCar_use_time_star_tiem_YMD,
                                        String applyCar_use_time_endTime_CJ_YMD,
                                        String applyCar_use_time_str,
                                        String applyCar_use_time_str_DW,
                                        int applyCar_use_spinner_NumberPicker_position,
                                        boolean applyCar_wf,
                                        String qianPiStr, String applyPubl_useCar_no,
                                        boolean useFlag, String associatepeople,
                                        String associatephone,
                                        String associateaddress) {
        intentService.setPosition(gettingSelectPosition);
        intentService.setDeptDdSelect(applyCar_deptId);
        intentService.setDeptnameSelect(applyCar_deptName);
        intentService.setJobNo(applyCar_jobNo);
        intentService.setDuty(applyCar_duty);
        intentService.setApplyUserIdSelect(applyCar_userId);
        intentService.setApplyUserRealNameSelect(applyCar_userRealName);
        intentService.setApplyUserPhoneSelect(applyCar_userPhone);
        intentService.setUseCarPersonListData(useCarPersonListData);
        intentService.setUseNum(useCarPerson);
        intentService.setShowStarttime(applyCar_use_time_startTime);
        intentService.setShowEndTime(applyCar_use_time_endTime);
        intentService.setUseCarDateSelect(applyCar_use_time_star_tiem_YMD);
        intentService.setUseCarEndDateSelect(applyCar_use_time_endTime_CJ_YMD);
        intentService.setUseCarTime(applyCar_use_time_str);
        intentService.setUseCarTimeDW(applyCar_use_time_str_DW);
        intentService.setSelectTime(applyCar_use_spinner_NumberPicker_position);
        intentService.setWF(applyCar_wf);
        intentService.setQianPiStr(qianPiStr);
        intentService.setProjectNo(applyPubl_useCar_no);
        intentService.setPB(useFlag);
        intentService.setAssociatepeople(associatepeople);
        intentService.setAssociatephone(associatephone);
        intentService.setAssociateaddress(associateaddress);
    }
}
