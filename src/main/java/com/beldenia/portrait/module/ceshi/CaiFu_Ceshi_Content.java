/*
 * Runs BaseCeshiActivity's test flow over the ceshi_caifu questions, choices and results string
 * arrays.
 */
package com.beldenia.portrait.module.ceshi;

import com.beldenia.portrait.R;

public class CaiFu_Ceshi_Content extends BaseCeshiActivity {
    public CaiFu_Ceshi_Content() {
        super(R.array.ceshi_caifu_questions, R.array.ceshi_caifu_choices, R.array.ceshi_caifu_results);
    }
}
