package com.ai.bmg.bcof.cmpt.wf.local.service.interfaces;

import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;

/**
 * Service contract for reading workflow template versions.
 */
public interface IVmTemplateSV {
	
	/**
	 * Returns the valid versions with an id above maxTemplateVersionId, ordered by id.
	 */
	public IBOVmTemplateVersionValue[] getVmTemplateVersions(long maxTemplateVersionId)
			throws Exception;
	
	public long getMaxTemplateVersionId() throws Exception;

}
