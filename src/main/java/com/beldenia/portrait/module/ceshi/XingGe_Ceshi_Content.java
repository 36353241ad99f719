/*
 * Runs BaseCeshiActivity's test flow over the ceshi_xingge questions, choices and results string
 * arrays.
 */
package com.beldenia.portrait.module.ceshi;

import com.beldenia.portrait.R;

public class XingGe_Ceshi_Content extends BaseCeshiActivity {
    public XingGe_Ceshi_Content() {
        super(R.array.ceshi_xingge_questions, R.array.ceshi_xingge_choices, R.array.ceshi_xingge_results);
    }
}
