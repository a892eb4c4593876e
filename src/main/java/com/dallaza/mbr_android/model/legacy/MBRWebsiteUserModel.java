/*
 * Builds a website user account from a JSON object, copying identity, login, security question,
 * client, role and status values into public fields. Each key is read in its own try block behind
 * an isNull check, so a missing, null or mistyped value leaves only that field at its default
 * (null, 0 or false), and the rest are still read. The constructor never sets userNameNew or
 * passwordNew, so they stay null until assigned directly.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRWebsiteUserModel {
    public int webSiteUsersId;
    public String memberSystemId;
    public String password;
    public String firstName;
    public String lastName;
    public String userName;
    public String dateofBirth;
    public String question;
    public String answer;
    public String question2;
    public String answer2;
    public int clientId;
    public int auditId;
    public int roleId;
    public String dateRegistered;
    public int relationId;
    public boolean activated;
    public boolean isPolicyAccepted;
    public String userNameNew; //not in the json object
    public String passwordNew; //not in the json object


    /**
     * json must be non-null, since only JSONException is caught and a null argument throws
     * NullPointerException. Keys are PascalCase and case-sensitive, including "DateofBirth" with a
     * lowercase o, which fills dateofBirth.
     */
    public MBRWebsiteUserModel(JSONObject json) {
        try { if (!json.isNull("WebSiteUsersId")) { this.webSiteUsersId = json.getInt("WebSiteUsersId"); } } catch (JSONException e) { }
        try { if (!json.isNull("MemberSystemId")) { this.memberSystemId = json.getString("MemberSystemId"); } } catch (JSONException e) { }
        try { if (!json.isNull("Password")) { this.password = json.getString("Password"); } } catch (JSONException e) { }
        try { if (!json.isNull("FirstName")) { this.firstName = json.getString("FirstName"); } } catch (JSONException e) { }
        try { if (!json.isNull("LastName")) { this.lastName = json.getString("LastName"); } } catch (JSONException e) { }
        try { if (!json.isNull("UserName")) { this.userName = json.getString("UserName"); } } catch (JSONException e) { }
        try { if (!json.isNull("DateofBirth")) { this.dateofBirth = json.getString("DateofBirth"); } } catch (JSONException e) { }
        try { if (!json.isNull("Question")) { this.question = json.getString("Question"); } } catch (JSONException e) { }
        try { if (!json.isNull("Answer")) { this.answer = json.getString("Answer"); } } catch (JSONException e) { }
        try { if (!json.isNull("Question2")) { this.question2 = json.getString("Question2"); } } catch (JSONException e) { }
        try { if (!json.isNull("Answer2")) { this.answer2 = json.getString("Answer2"); } } catch (JSONException e) { }
        // The integer ids default to 0 when absent, so 0 cannot be told apart from a missing id.
        try { if (!json.isNull("ClientId")) { this.clientId = json.getInt("ClientId"); } } catch (JSONException e) { }
        try { if (!json.isNull("AuditId")) { this.auditId = json.getInt("AuditId"); } } catch (JSONException e) { }
        try { if (!json.isNull("RoleId")) { this.roleId = json.getInt("RoleId"); } } catch (JSONException e) { }
        try { if (!json.isNull("DateRegistered")) { this.dateRegistered = json.getString("DateRegistered"); } } catch (JSONException e) { }
        try { if (!json.isNull("RelationId")) { this.relationId = json.getInt("RelationId"); } } catch (JSONException e) { }
        // Absent flags read as false, so an account with no "Activated" key is treated the same as
        // one sent as not activated.
        try { if (!json.isNull("Activated")) { this.activated = json.getBoolean("Activated"); } } catch (JSONException e) { }
        try { if (!json.isNull("IsPolicyAccepted")) { this.isPolicyAccepted = json.getBoolean("IsPolicyAccepted"); } } catch (JSONException e) { }
    }

}
