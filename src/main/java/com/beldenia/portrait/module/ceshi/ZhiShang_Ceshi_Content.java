/*
 * Runs BaseCeshiActivity's question-by-question test flow over the ceshi_zhishang questions,
 * choices and results string arrays.
 */
package com.beldenia.portrait.module.ceshi;

import com.beldenia.portrait.R;

public class ZhiShang_Ceshi_Content extends BaseCeshiActivity {
    public ZhiShang_Ceshi_Content() {
        super(R.array.ceshi_zhishang_questions, R.array.ceshi_zhishang_choices, R.array.ceshi_zhishang_results);
    }
}
