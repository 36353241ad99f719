/*
 * Runs BaseCeshiActivity's test flow over the ceshi_zhiye questions, choices and results string
 * arrays.
 */
package com.beldenia.portrait.module.ceshi;

import com.beldenia.portrait.R;

public class ZhiYe_Ceshi_Content extends BaseCeshiActivity {
    public ZhiYe_Ceshi_Content() {
        super(R.array.ceshi_zhiye_questions, R.array.ceshi_zhiye_choices, R.array.ceshi_zhiye_results);
    }
}
