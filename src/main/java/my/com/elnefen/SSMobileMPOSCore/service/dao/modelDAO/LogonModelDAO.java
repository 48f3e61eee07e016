/*
 * Holds a logon reply shape: a terminal account id, a login link, a default question with its code
 * and answer type, a second question with its own code and answer type, and a campaign flag, each
 * stored by a plain setter.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;

public class LogonModelDAO {
    private String terminalAccountId;
    private String loginLink;
    /**
     * The default question trio and the plain question trio are independent fields, so setting one
     * trio leaves the other null.
     */
    private String defaultQuestionCode;
    private String defaultQuestion;
    private String defaultAnswerType;
    private String questionCode;
    private String question;
    private String answerType;
    /**
     * false until setHasCampaign(true).
     */
    private boolean hasCampaign;

    public void setTerminalAccountId(String terminalAccountId) { this.terminalAccountId = terminalAccountId; }
    public void setLoginLink(String loginLink) { this.loginLink = loginLink; }
    public void setDefaultQuestionCode(String defaultQuestionCode) { this.defaultQuestionCode = defaultQuestionCode; }
    public void setDefaultQuestion(String defaultQuestion) { this.defaultQuestion = defaultQuestion; }
    public void setDefaultAnswerType(String defaultAnswerType) { this.defaultAnswerType = defaultAnswerType; }
    public void setQuestionCode(String questionCode) { this.questionCode = questionCode; }
    public void setQuestion(String question) { this.question = question; }
    public void setAnswerType(String answerType) { this.answerType = answerType; }
    public void setHasCampaign(boolean hasCampaign) { this.hasCampaign = hasCampaign; }
}
