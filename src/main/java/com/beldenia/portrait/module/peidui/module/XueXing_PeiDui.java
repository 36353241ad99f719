/*
 * Pairs two blood types through PeiDuiRule.xueXing, giving BasePeiDui the PeiDuiRule.XUEXING value
 * and a prompt to pick two.
 */
package com.beldenia.portrait.module.peidui.module;

public class XueXing_PeiDui extends BasePeiDui {
    public XueXing_PeiDui() {
        super(PeiDuiRule.XUEXING, "请选择两个血型");
    }

    @Override
    protected String pair(String left, String right) {
        return PeiDuiRule.xueXing(left, right);
    }
}
