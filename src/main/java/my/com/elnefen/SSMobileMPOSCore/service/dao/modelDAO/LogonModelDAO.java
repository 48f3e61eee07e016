package my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO;


public class LogonModelDAO {
    private String terminalAccountId;
    public void setTerminalAccountId(String terminalAccountId) { this.terminalAccountId = terminalAccountId; }
    private String loginLink;
    public void setLoginLink(String loginLink) { this.loginLink = loginLink; }
    private String defaultQuestionCode;
    public void setDefaultQuestionCode(String defaultQuestionCode) { this.defaultQuestionCode = defaultQuestionCode; }
    private String defaultQuestion;
    public void setDefaultQuestion(String defaultQuestion) { this.defaultQuestion = defaultQuestion; }
    private String defaultAnswerType;
    public void setDefaultAnswerType(String defaultAnswerType) { this.defaultAnswerType = defaultAnswerType; }
    private String questionCode;
    public void setQuestionCode(String questionCode) { this.questionCode = questionCode; }
    private String question;
    public void setQuestion(String question) { this.question = question; }
    private String answerType;
    public void setAnswerType(String answerType) { this.answerType = answerType; }
    private boolean hasCampaign;
    public void setHasCampaign(boolean hasCampaign) { this.hasCampaign = hasCampaign; }
}
