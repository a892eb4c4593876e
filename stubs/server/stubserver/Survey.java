/*
 * The claim survey calls of the stand-in server: the questions, a member's answers for one of
 * their claims, and those answers read back.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Response;

final class Survey {

    private static final String MEMBER = "[^/]+/api/v1/member/([^/]+)/";

    static void register(StubServer s) {
        s.on("GET", MEMBER + "getsurveyquestions/claims", request -> {
            Members.caller(s, request, request.group(1));
            return Response.json(s.state.get("surveyQuestions"));
        });
        s.on("POST", MEMBER + "insertSurvey", request -> {
            String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
            JsonObject answers = request.json().getAsJsonObject();
            if (answers(s, mbasId, answers.get("referenceId").getAsString()) != null || !ownClaim(s, mbasId, answers)) {
                return Claims.error(400, "This claim's survey cannot be answered.");
            }
            for (JsonElement answer : answers.getAsJsonArray("surveyAnswerChoices")) {
                if (!offered(s, answer.getAsJsonObject())) {
                    return Claims.error(400, "The answer is not one of the question's choices.");
                }
            }
            answers.addProperty("memberId", mbasId);
            s.state.getAsJsonArray("surveyAnswers").add(answers);
            return Response.status(200, "");
        });
        s.on("GET", MEMBER + "getsurveyanswer/([^/]+)", request -> {
            JsonObject answers = answers(s, Members.caller(s, request, request.group(1)).get("mbasId").getAsString(), request.group(2));
            JsonObject reply = answers == null ? new JsonObject() : answers.deepCopy();
            reply.remove("memberId");
            reply.addProperty("referenceId", request.group(2));
            if (answers == null) {
                reply.add("surveyAnswerChoices", new JsonArray());
            }
            return Response.json(reply);
        });
    }

    private static JsonObject answers(StubServer s, String mbasId, String referenceId) {
        for (JsonElement element : s.state.getAsJsonArray("surveyAnswers")) {
            JsonObject answers = element.getAsJsonObject();
            if (answers.get("memberId").getAsString().equals(mbasId) && answers.get("referenceId").getAsString().equals(referenceId)) {
                return answers;
            }
        }
        return null;
    }

    private static boolean ownClaim(StubServer s, String mbasId, JsonObject answers) {
        for (JsonElement claim : s.state.getAsJsonArray("claims")) {
            if (claim.getAsJsonObject().get("referenceId").equals(answers.get("referenceId"))
                    && claim.getAsJsonObject().get("submittedByMemberId").getAsString().equals(mbasId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean offered(StubServer s, JsonObject answer) {
        for (JsonElement question : s.state.getAsJsonArray("surveyQuestions")) {
            if (question.getAsJsonObject().get("questionId").equals(answer.get("surveyQuestionId"))) {
                for (JsonElement choice : question.getAsJsonObject().getAsJsonArray("surveyChoices")) {
                    if (choice.getAsJsonObject().get("surveyChoiceId").equals(answer.get("surveyChoiceId"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
