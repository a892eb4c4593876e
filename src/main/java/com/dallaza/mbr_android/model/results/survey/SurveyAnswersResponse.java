/*
 * Carries survey answers together with a reference id, reference type and platform, and turns
 * itself into a JSON string through getJsonValue. Each SurveyAnswerChoice pairs a question id with
 * a choice id and optional answer text, plus a display flag that is written out along with them.
 */
package com.dallaza.mbr_android.model.results.survey;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SurveyAnswersResponse {

    /**
     * Null until set. A null list is left out of getJsonValue's output entirely.
     */
    @SerializedName("surveyAnswerChoices")
    @Expose
    private ArrayList<SurveyAnswerChoice> surveyAnswerChoices = null;

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    @SerializedName("referenceId")
    @Expose

    private String referenceId;

    @SerializedName("referenceType")
    @Expose

    private String referenceType;

    @SerializedName("platform")
    @Expose

    private String platform;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public ArrayList<SurveyAnswerChoice> getSurveyAnswerChoices() {
        return surveyAnswerChoices;
    }

    public void setSurveyAnswerChoices(ArrayList<SurveyAnswerChoice> surveyAnswerChoices) {
        this.surveyAnswerChoices = surveyAnswerChoices;
    }






    public String getJsonValue(){

        String jsonValue= "";

        Gson gson= new Gson();

        jsonValue= gson.toJson(this);

        return jsonValue;
    }








    public static class SurveyAnswerChoice{

        @SerializedName("surveyQuestionId")
        @Expose
        private String surveyQuestionId;
        @SerializedName("surveyChoiceId")
        @Expose
        private String surveyChoiceId;

        @SerializedName("answerText")
        @Expose
        private String answerText;

        /**
         * Has no annotations, yet default Gson still writes it under the key "isShowField".
         * Because it is a primitive it is always present: a choice with question "q1", choice "c1"
         * and no text becomes {"surveyQuestionId":"q1","surveyChoiceId":"c1","isShowField":false}.
         */
        private boolean isShowField;

        public String getSurveyQuestionId() {
            return surveyQuestionId;
        }

        public void setSurveyQuestionId(String surveyQuestionId) {
            this.surveyQuestionId = surveyQuestionId;

        }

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

        public boolean getIsShowField() {
            return isShowField;
        }

        public void setShowField(boolean isShowField) {
            this.isShowField = isShowField;
        }
    }
}
