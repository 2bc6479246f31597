/*
 * Builds plain-text or HTML mail from a sender, a list of recipients, a subject and a body, and
 * hands each message to the JavaMail Transport. Both public paths build an SMTPMessage from the
 * held Session, add one TO recipient per array entry, stamp the current date and then pass through
 * the protected send(MimeMessage). That call applies the shared sendPartial flag first. Messaging
 * errors are wrapped in the unchecked InfraestruturaException, except rejected recipients, which
 * are only logged. The session and flag are mutable instance state, so changes made through the
 * setters affect later sends.
 */
package br.mp.mpf.pgr.spea.util;

import br.mp.mpf.pgr.spea.exception.InfraestruturaException;

import com.sun.mail.smtp.SMTPMessage;

import java.nio.charset.Charset;
import java.util.Date;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailManager {

    private static final Logger log = LoggerFactory.getLogger(EmailManager.class);

    /**
     * Every message is created from this session, and it can be replaced at any time through
     * setSession; the plain-text send throws when it is null, while sendHtml only logs that case
     * and continues building.
     */
    private Session session;
    /**
     * Defaults to true, so every message sent from this instance allows partial delivery unless
     * setSendPartial(false) is called beforehand.
     */
    private boolean sendPartial = true;

    public EmailManager(Session session) {
        this.session = session;
    }

    /**
     * Convenience overload that never sets the priority header.
     */
    public void send(final String from, final String[] toList, final String titulo, final String msg, final String charset) {
        send(from, toList, titulo, msg, charset, false);
    }

    public void send(final String from, final String[] toList, final String titulo, final String msg, String charset, boolean important) {
        log.debug("Envio de e-mail solicitado para: {}", StringUtil.virgulaE(toList));
        if (session == null) {
            throw new InfraestruturaException("Não foi possível localizar sessão de SMTP.");
        }
        if (charset == null) {
            // A null charset becomes the name of the JVM default charset, which is then used for
            // both the body text and the subject encoding.
            charset = Charset.defaultCharset().displayName();
        }
        MimeMessage message = new SMTPMessage(session);
        try {
            Address[] fromAddresses = {new InternetAddress(from)};
            message.addFrom(fromAddresses);
            for (String to : toList) {
                Address toAddress = new InternetAddress(to);
                message.addRecipient(Message.RecipientType.TO, toAddress);
            }
            // setText gives the message a text/plain body encoded in the resolved charset.
            message.setText(msg, charset);
            message.setSubject(titulo, charset);
            message.setSentDate(new Date());
            // The priority header is set only on an important message.
            if (important) {
                message.setHeader("X-Priority", "1");
            }
            send(message);

        } catch (SendFailedException e) {
            // SendFailedException is a subclass of MessagingException, so it has to be caught
            // first; here the rejected addresses are logged and the caller gets no exception.
            log.error("Endereços inválidos: {}", StringUtil.virgulaE(e.getInvalidAddresses()));

        } catch (AddressException e) {
            // A malformed sender or recipient string fails while InternetAddress is being built,
            // before anything is sent, and is rethrown as an unchecked exception.
            throw new InfraestruturaException("Erro ao enviar e-mail", e);

        } catch (MessagingException e) {
            throw new InfraestruturaException("Erro ao enviar e-mail", e);
        }
    }

    public void sendHtml(final String from, final String[] toList, final String titulo, final String msg, final String charset) {
        sendHtml(from, toList, titulo, msg, charset, false);
    }

    /**
     * Follows the same steps as the plain-text send, except that the body is placed in a
     * single-part MimeMultipart.
     */
    public void sendHtml(String from, String[] toList, String titulo, String msg, String charset, boolean important) {
        if (session == null) {
            log.debug("emailSession is null.");
        }
        if (charset == null) {
            charset = Charset.defaultCharset().displayName();
        }
        try {
            log.debug("Sending e-mail...");
            log.debug("From: {}", from);
            log.debug("To: {}", StringUtil.virgulaE(toList));

            // Constroi mensagem
            MimeMessage message = new SMTPMessage(session);
            Address[] fromAddresses = {new InternetAddress(from)};
            message.addFrom(fromAddresses);
            for (String to : toList) {
                Address toAddress = new InternetAddress(to);
                message.addRecipient(Message.RecipientType.TO, toAddress);
            }
            message.setSubject(titulo, charset);
            message.setSentDate(new Date());
            if (important) {
                message.setHeader("X-Priority", "1");
            }

            // Monta a mensagem
            Multipart multipart = new MimeMultipart();
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            // The body part is always declared as UTF-8 HTML, so the charset argument affects only
            // the subject here.
            messageBodyPart.setContent(msg, "text/html; charset=utf-8");
            multipart.addBodyPart(messageBodyPart);
            message.setContent(multipart);

            // Envia
            send(message);

        } catch (SendFailedException e) {
            log.error("Endereços inválidos: {}", StringUtil.virgulaE(e.getInvalidAddresses()));

        } catch (AddressException e) {
            throw new InfraestruturaException("Erro ao enviar e-mail", e);

        } catch (MessagingException e) {
            throw new InfraestruturaException("Erro ao enviar e-mail", e);
        }
    }

    /**
     * Every outgoing message passes through this method, so the sendPartial flag is applied before
     * Transport.send delivers the message with its own session; a subclass can override this to
     * intercept delivery.
     */
    protected void send(MimeMessage message) throws MessagingException {
        setSendPartial(message);
        Transport.send(message);
    }

    /**
     * Partial sending lets SMTP deliver to the accepted recipients when others are rejected. Both
     * send methods build an SMTPMessage, which gets the sendPartial field; any other message makes
     * the cast throw and goes out unchanged, logged at trace level.
     */
    protected void setSendPartial(MimeMessage message) {
        try {
            SMTPMessage smtpMessage = (SMTPMessage) message;
            smtpMessage.setSendPartial(sendPartial);
        } catch (Exception e) {
            log.trace("Erro no setSendPartial: {}", e.getMessage());
        }
    }

    public Session getSession() {
        return session;
    }

    /**
     * A new session affects only messages built after this call.
     */
    public void setSession(Session session) {
        this.session = session;
    }

    public boolean isSendPartial() {
        return sendPartial;
    }

    public void setSendPartial(boolean sendPartial) {
        this.sendPartial = sendPartial;
    }

}
