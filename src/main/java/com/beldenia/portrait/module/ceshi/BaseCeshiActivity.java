/*
 * Runs an index-driven quiz: showQuestion renders questions[current] with one button per
 * pipe-separated choice, and each button passes its position to answer. answer adds that position
 * to score, then either advances or, after the last question, shows the chosen result and the
 * restart button. Restart resets current and score before redrawing.
 */
package com.beldenia.portrait.module.ceshi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;

/**
 * A fun test: its questions one after another, each answered with one of its choices (written
 * "A|B|C"), then one of its results. The n-th choice of a question scores n (from 0), and the total
 * score, spread evenly over the results in order, picks the result.
 */
public abstract class BaseCeshiActivity extends BaseActivity {
    /**
     * Array resource ids set by each subclass's no-argument constructor; choices needs one entry
     * per question, read by the same index.
     */
    private final int questionsRes, choicesRes, resultsRes;

    private String[] questions, choices, results;
    private int current, score;

    private TextView progressText, questionText;
    private LinearLayout choiceLayout;
    private View restartBtn;

    protected BaseCeshiActivity(int questionsRes, int choicesRes, int resultsRes) {
        this.questionsRes = questionsRes;
        this.choicesRes = choicesRes;
        this.resultsRes = resultsRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi_content);
        ((TextView) findViewById(R.id.centerText)).setText(getIntent().getStringExtra("title"));
        questions = getResources().getStringArray(questionsRes);
        choices = getResources().getStringArray(choicesRes);
        results = getResources().getStringArray(resultsRes);
        progressText = findViewById(R.id.ceshi_progress);
        questionText = findViewById(R.id.ceshi_question);
        choiceLayout = findViewById(R.id.ceshi_choices);
        restartBtn = findViewById(R.id.ceshi_restart);
        restartBtn.setOnClickListener(v -> {
            current = 0;
            score = 0;
            showQuestion();
        });
        showQuestion();
    }

    private void showQuestion() {
        choiceLayout.removeAllViews();
        restartBtn.setVisibility(View.GONE);
        progressText.setText("第 " + (current + 1) + "/" + questions.length + " 题");
        questionText.setText(questions[current]);
        // The pipe is escaped because split takes a regex; an entry without a pipe yields a single
        // choice that scores 0.
        String[] items = choices[current].split("\\|");
        for (int i = 0; i < items.length; i++) {
            int points = i;
            Button button = new Button(this);
            button.setText(items[i]);
            button.setOnClickListener(v -> answer(points));
            choiceLayout.addView(button);
        }
    }

    private void answer(int points) {
        score += points;
        current++;
        if (current < questions.length) {
            showQuestion();
            return;
        }
        // The top score is the sum over questions of (choice count - 1); three questions of four
        // choices each give 9.
        int maxScore = 0;
        for (String item : choices) {
            maxScore += item.split("\\|").length - 1;
        }
        choiceLayout.removeAllViews();
        progressText.setText("测试结果");
        // Splits scores 0..maxScore into even bands, one per result: with maxScore 9 and 3
        // results, scores 0-3 give result 0, 4-6 give result 1 and 7-9 give result 2. The index
        // stays below results.length because score never exceeds maxScore.
        questionText.setText(results[score * results.length / (maxScore + 1)]);
        restartBtn.setVisibility(View.VISIBLE);
    }
}
