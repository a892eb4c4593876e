/*
 * One survey question parsed from JSON: its id, its text and its list of choices. Each choice
 * carries its own id, answer text and a Boolean display flag. The questionId inside a choice has
 * no JSON annotation and can be set through setQuestionId.
 */
package com.dallaza.mbr_android.model.results.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyQuestionsResponse {





    @SerializedName("questionId")
    @Expose
    private String questionId;
    @SerializedName("questionText")
    @Expose
    private String questionText;

    /**
     * Null when the JSON has no "surveyChoices" key, so callers need a null check before
     * iterating.
     */
    @SerializedName("surveyChoices")
    @Expose
    private List<SurveyChoice> surveyChoices = null;


    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public List<SurveyChoice> getSurveyChoices() {
        return surveyChoices;
    }

    public void setSurveyChoices(List<SurveyChoice> surveyChoices) {
        this.surveyChoices = surveyChoices;
    }



    public class SurveyChoice {

        @SerializedName("surveyChoiceId")
        @Expose
        private String surveyChoiceId;
        @SerializedName("answerText")
        @Expose
        private String answerText;
        private String questionId;
        /**
         * A boxed Boolean, so a missing key leaves it null, and using getIsShowField() directly in
         * a condition then throws NullPointerException. SurveyAnswerChoice uses a primitive
         * boolean instead.
         */
        @SerializedName("isShowField")
        @Expose
        private Boolean isShowField;



        public String getSurveyChoiceId() {
            return surveyChoiceId;
        }

        public void setSurveyChoiceId(String surveyChoiceId) {
            this.surveyChoiceId = surveyChoiceId;
        }

        public String getAnswerText() {
            return answerText;
        }

        public void setAnswerText(String answerText) {
            this.answerText = answerText;
        }

        public Boolean getIsShowField() {
            return isShowField;
        }

        public void setIsShowField(Boolean isShowField) {
            this.isShowField = isShowField;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }
    }




}
