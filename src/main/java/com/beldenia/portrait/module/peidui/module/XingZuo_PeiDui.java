/*
 * Pairs two star signs through PeiDuiRule.xingZuo, giving BasePeiDui the PeiDuiRule.XINGZUO value
 * and a prompt to pick two.
 */
package com.beldenia.portrait.module.peidui.module;

public class XingZuo_PeiDui extends BasePeiDui {
    public XingZuo_PeiDui() {
        super(PeiDuiRule.XINGZUO, "请选择两个星座");
    }

    @Override
    protected String pair(String left, String right) {
        return PeiDuiRule.xingZuo(left, right);
    }
}
