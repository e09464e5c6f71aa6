/*
 * Typed-answer question with question, detail and answer text; it keeps the base class's check,
 * store, clear and decode behaviour unchanged.
 */
package com.pelvaza.ttlmgm;

public class ModelQInput extends ModelQBase {
    public ModelQInput(int id, String question, ModelSubType p){
        super(id,Constants.QUESTION_INPUT,p);
        this.sQuestion = question;
    }
    public String sDetail;
    public String sAnswer;
    public String sQuestion;

}
