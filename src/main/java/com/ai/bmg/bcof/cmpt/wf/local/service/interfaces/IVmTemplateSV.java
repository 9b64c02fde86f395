package com.ai.bmg.bcof.cmpt.wf.local.service.interfaces;

import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;

/**
 * Service contract for reading workflow template versions.
 */
public interface IVmTemplateSV {
	
	/**
	 * Returns the stored versions of one template, selected by its id.
	 */
	public IBOVmTemplateVersionValue[] getVmTemplateVersions(long templateId)
			throws Exception;
	
	public long getMaxTemplateVersionId() throws Exception;

}
