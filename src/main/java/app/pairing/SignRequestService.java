package app.pairing;

import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.flow.RequestCallback;

import com.talronor.security.tpromobile.model.Paging;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobile.operations.ErrorResult;

import java.security.SignatureException;
import java.util.ArrayList;

/**
 * Operations on sign requests exchanged as DTOs. Builders declare ErrorKeyPairGenerationFailed,
 * and the methods that read a DTO declare ErrorDtoExpired and SignatureException.
 */
public interface SignRequestService {
   void signAsync(SignRequest request, ProviderHolder providerHolder, RequestCallback callback);

   TProMobileDTO createStatusDto(String requestId, SignRequestStatus status) throws ErrorKeyPairGenerationFailed;

   TProMobileDTO createPairingDto(SignRequestService.SignRequestQuery query) throws ErrorKeyPairGenerationFailed;

   TProMobileDTO getPairingDto(String requestId) throws ErrorKeyPairGenerationFailed;

   ArrayList extractSignRequests(TProMobileDTO dto) throws SignatureException, ErrorDtoExpired;

   SignRequestStatus getSignStatus(TProMobileDTO dto) throws ErrorDtoExpired, SignatureException;

   SignRequest getSignRequest(TProMobileDTO dto) throws ErrorDtoExpired, SignatureException;

   interface SignRequestCallback extends CompletionAction<SignRequestService, TProMobileDTO>, ErrorAction<SignRequestService, ErrorResult> {
   }

   final class SignRequestQuery {
      public final SignRequestStatus status;
      public final Paging paging;

      /**
       * Neither value is checked, so either may be stored as null.
       */
      public SignRequestQuery(Paging paging, SignRequestStatus status) {
         this.paging = paging;
         this.status = status;
      }
   }
}
