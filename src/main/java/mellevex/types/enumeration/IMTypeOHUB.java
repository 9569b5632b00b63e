package mellevex.types.enumeration;

import mellevex.dotcom.DotcomConfig;
import mellevex.dotcom.DotcomDevice;

import java.util.Arrays;
import java.util.List;

/**
 * OHUB datatype: enumeration of the hubs configured for this device, plus a blank entry.
 * Only offers values on a "dbOnly" device.
 */
public class IMTypeOHUB extends IMTypeEnum {
	
	/**
	 * Blank list whenever this is not a dbOnly device, the device has no hubs, or any lookup
	 * fails.
	 */
	@Override
	public String[] enumValues(){
		try {
			DotcomDevice device = DotcomConfig.selfDevice();
			if(!device.isDbOnly()){ //ohub option is only available for "dbOnly" modality
				return new String[0];
			}
			List hubs = DotcomConfig.getConfig().getHubs(device.getId());
			if(hubs==null){
				return new String[0];
			}
			// The single space is the blank choice; after sorting it comes first, since a space
			// orders before letters and digits.
			hubs.add(" ");
			String[] hubsArray = (String[])hubs.toArray(new String[hubs.size()]);
			Arrays.sort(hubsArray);
			return hubsArray;
		} catch (Throwable t){
			return new String[0];
		}
	}
	
	@Override
	protected boolean isStrictEnum(String toCheck, boolean doReport) {
		// Always strict, whatever is passed.
		return true;
	}
	
}
