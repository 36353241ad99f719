/*
 * Runs BaseCeshiActivity's test flow over the ceshi_aiqing questions, choices and results string
 * arrays.
 */
package com.beldenia.portrait.module.ceshi;

import com.beldenia.portrait.R;

public class AiQing_Ceshi_Content extends BaseCeshiActivity {
    public AiQing_Ceshi_Content() {
        super(R.array.ceshi_aiqing_questions, R.array.ceshi_aiqing_choices, R.array.ceshi_aiqing_results);
    }
}
