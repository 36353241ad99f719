/*
 * Pairs two names through PeiDuiRule.xingMing; BasePeiDui gets null as its first argument, where
 * the other pairers pass a PeiDuiRule constant.
 */
package com.beldenia.portrait.module.peidui.module;

public class XingMing_PeiDui extends BasePeiDui {
    public XingMing_PeiDui() {
        super(null, "请输入两个人的名字");
    }

    @Override
    protected String pair(String left, String right) {
        return PeiDuiRule.xingMing(left, right);
    }
}
