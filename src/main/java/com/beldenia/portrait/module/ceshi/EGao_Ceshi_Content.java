/*
 * Runs BaseCeshiActivity's test flow over the ceshi_egao questions, choices and results string
 * arrays.
 */
package com.beldenia.portrait.module.ceshi;

import com.beldenia.portrait.R;

public class EGao_Ceshi_Content extends BaseCeshiActivity {
    public EGao_Ceshi_Content() {
        super(R.array.ceshi_egao_questions, R.array.ceshi_egao_choices, R.array.ceshi_egao_results);
    }
}
