/*
 * Runs BaseCeshiActivity's test flow over the ceshi_yali questions, choices and results string
 * arrays.
 */
package com.beldenia.portrait.module.ceshi;

import com.beldenia.portrait.R;

public class YaLi_Ceshi_Content extends BaseCeshiActivity {
    public YaLi_Ceshi_Content() {
        super(R.array.ceshi_yali_questions, R.array.ceshi_yali_choices, R.array.ceshi_yali_results);
    }
}
