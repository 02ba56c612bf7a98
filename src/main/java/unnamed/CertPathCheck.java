/*
 * Base for checks on an attribute certificate and its two certificate paths; validate signals
 * failure by throwing CertPathValidatorException.
 */
package unnamed;

import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.util.Collection;

import org.bouncycastle.x509.X509AttributeCertificate;

public abstract class CertPathCheck implements Cloneable {
    
    public abstract void validate(final X509AttributeCertificate attrCert, final CertPath certPath, final CertPath holderCertPath, final Collection unresolvedCritExts) throws CertPathValidatorException;
}
