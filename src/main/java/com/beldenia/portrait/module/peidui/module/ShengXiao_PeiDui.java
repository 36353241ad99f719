/*
 * Pairing tab whose spinners list PeiDuiRule.SHENGXIAO and whose result comes from
 * PeiDuiRule.shengXiao for both picks.
 */
package com.beldenia.portrait.module.peidui.module;

public class ShengXiao_PeiDui extends BasePeiDui {
    public ShengXiao_PeiDui() {
        super(PeiDuiRule.SHENGXIAO, "请选择两个生肖");
    }

    @Override
    protected String pair(String left, String right) {
        return PeiDuiRule.shengXiao(left, right);
    }
}
