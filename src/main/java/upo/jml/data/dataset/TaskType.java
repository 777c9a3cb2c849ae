package upo.jml.data.dataset;

import java.io.Serializable;

/**
 * This enumerated type specifies the different tasks
 *
 *
 */
public enum TaskType implements Serializable {
	/**
	 * iDM task tags a prediction task of the classification kind
	 * predictive tasks are such were the goal is to predict the unknown value of an attribute of 
	 * a new object by using known attributes of the objects 
	 */
	PREDICTIVE_CLASSIFICATION, 
	/**
	 * iDM task tags a predictive task of the regression kind.
	 * predictive tasks are such were the goal is to predict the unknown value of an attribute of 
	 * a new object by using known attributes of the objects 
	 */
	PREDICTIVE_REGRESSION,
	/**
	 * iDM tags a description task which applies clustering techniques
	 * description tasks are such were patterns describe the data and are presented as descriptions  
	 * or relations
	 */
	DESCRIPTION_CLUSTERING,
	/**
	 * iDM tag stating that there is no assigned task  
	 */
	NOT_SET
}
