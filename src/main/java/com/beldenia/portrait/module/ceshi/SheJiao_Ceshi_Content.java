/*
 * Runs BaseCeshiActivity's test flow over the ceshi_shejiao questions, choices and results string
 * arrays.
 */
package com.beldenia.portrait.module.ceshi;

import com.beldenia.portrait.R;

public class SheJiao_Ceshi_Content extends BaseCeshiActivity {
    public SheJiao_Ceshi_Content() {
        super(R.array.ceshi_shejiao_questions, R.array.ceshi_shejiao_choices, R.array.ceshi_shejiao_results);
    }
}
