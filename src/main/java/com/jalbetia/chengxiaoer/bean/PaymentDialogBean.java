/*
 * Carries the content of a payment dialog. PaymentDialogBean is typed by PaymentDialogEntity,
 * which holds one Payment with title, content, btntext, backimage and an openpopup int. Both
 * nested types are non-static inner classes bound to an enclosing PaymentDialogBean, and payment
 * stays null until set.
 */
package com.jalbetia.chengxiaoer.bean;

public class PaymentDialogBean extends BaseObjectBean<PaymentDialogBean.PaymentDialogEntity> {


    public class PaymentDialogEntity {

        private Payment payment;

        public void setPayment(Payment payment) {
            this.payment = payment;
        }
        public Payment getPayment() {
            return payment;
        }

    }

    public class Payment{

        private String title;
        private String content;
        private String btntext;
        private String backimage;
        /**
         * openpopup is an int, so a value that was never set reads as 0, the same as an explicit
         * 0.
         */
        private int openpopup;

        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }
        public String getContent() {
            return content;
        }

        public void setBtntext(String btntext) {
            this.btntext = btntext;
        }
        public String getBtntext() {
            return btntext;
        }

        public void setBackimage(String backimage) {
            this.backimage = backimage;
        }
        public String getBackimage() {
            return backimage;
        }

        public void setOpenpopup(int openpopup) {
            this.openpopup = openpopup;
        }
        public int getOpenpopup() {
            return openpopup;
        }

    }
}
